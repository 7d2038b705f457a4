package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter um DTO vindo do servidor com dados que identificam o status de manutencao da api
 */
public class MaintenanceDTO implements Serializable {

    private static final String IN_MAINTENANCE = "maintenance";

    public String status;
    public String hostname;

    /**
     * True only when status is exactly "maintenance"; a null status gives false.
     */
    public boolean isInMaintenance() {
        return IN_MAINTENANCE.equals(status);
    }
}
