package com.sap.js.statistics.api.writer;

/**
 * One entry of the action or service type tables of DSRActionStaticData: id, name and description.
 */
public class DSRActionTypes {

  private final int typeId;
  private final String typeName;
  private final String description;

  public DSRActionTypes(int typeId, String typeName, String description) {
    this.typeId = typeId;
    this.typeName = typeName;
    this.description = description;
  }

  public int getTypeId() {
    return typeId;
  }

  public String getTypeName() {
    return typeName;
  }
}
