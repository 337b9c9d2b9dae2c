package com.sap.stubs_placeholder; class Placeholder {}
