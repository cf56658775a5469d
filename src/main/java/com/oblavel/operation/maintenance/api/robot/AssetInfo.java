/*
 * Asset record with an integer id, a string asset id and name, a description, room and cabinet
 * numbers, and a title.
 */
package com.oblavel.operation.maintenance.api.robot;

public class AssetInfo {
    public int id;
    public String assetid;
    public String assetname;
    public String description;
    public String roomnum;
    public String cabinetnum;
    public String title;
}
