/*
 * Holds one server's address, port, remarks and request; isSelect starts false.
 */
package com.oblavel.operation.maintenance.e.model;

public class ServerEntry {
    public String address;
    public String portNumber;
    public String remarks;
    public String request;
    public boolean isSelect = false;

}
