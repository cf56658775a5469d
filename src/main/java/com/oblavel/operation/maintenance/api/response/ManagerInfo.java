/*
 * Plain holder of a name and id, plus a sales manager's name and id.
 */
package com.oblavel.operation.maintenance.api.response;

public class ManagerInfo {
    public String name;
    public String id;
    public String salesmanagername;
    public String salesmanagerId;
}
