// Stand-in for the engine's naming service, the initial context factory behind new InitialContext():
// one in-memory name space for the process with lookup, bind, rebind and unbind.
package com.sap.engine.standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class Naming implements InitialContextFactory {

    private static Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();

    /** Makes this the factory of new InitialContext() and empties the name space. */
    static void install() {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
        bindings = new ConcurrentHashMap<String, Object>();
    }

    /**
     * The environment handed in is ignored in this stub, whereas a JNDI context keeps the
     * environment it was built with; every context here sees only the name space of the last
     * install.
     */
    public Context getInitialContext(Hashtable<?, ?> environment) {
        Map<String, Object> names = bindings;
        return (Context) Proxy.newProxyInstance(Naming.class.getClassLoader(), new Class<?>[] {Context.class},
                (proxy, method, args) -> invoke(names, method, args));
    }

    private static Object invoke(Map<String, Object> names, Method method, Object[] args) throws NamingException {
        String name = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
        switch (method.getName()) {
        case "lookup":
            Object bound = names.get(name);
            if (bound == null) {
                throw new NameNotFoundException(name);
            }
            return bound;
        case "bind":
            if (names.putIfAbsent(name, args[1]) != null) {
                throw new NameAlreadyBoundException(name);
            }
            return null;
        case "rebind":
            names.put(name, args[1]);
            return null;
        case "unbind":
            names.remove(name);
            return null;
        case "close":
            return null;
        case "getEnvironment":
            // getEnvironment gives a new, empty table in this stub, unlike a JNDI context, which
            // returns the environment in effect for it.
            return new Hashtable<Object, Object>();
        case "hashCode":
            return System.identityHashCode(names);
        case "equals":
            // equals gives false in this stub even when a context is compared with itself, unlike
            // the reflexive rule of Object.equals.
            return false;
        case "toString":
            return "naming " + names.keySet();
        default:
            throw new OperationNotSupportedException(method.getName());
        }
    }
}
