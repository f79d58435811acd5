/*
 * Keeps the directory connection settings as a single row of directory_service, always under id 1.
 * getSettings reads that row back, or returns a fresh DirectoryServiceItem with port 389 when
 * nothing has been saved yet. save overwrites the row with the whole bean.
 */
package msh.zr.web.service;

import lombok.RequiredArgsConstructor;

import msh.zr.web.views.directoryservice.DirectoryServiceItem;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

/** The directory settings, one row of directory_service. */
@Service
@RequiredArgsConstructor
public class DirectoryServiceService {

    private final JdbcClient jdbc;

    /** The saved settings, or new ones before the first save. */
    public DirectoryServiceItem getSettings() {
        return jdbc.sql("SELECT host, port, use_ssl, bind_dn, password, discovery_base_dn FROM directory_service")
                .query(DirectoryServiceItem.class)
                .optional()
                .orElseGet(DirectoryServiceItem::new);
    }

    public void save(DirectoryServiceItem settings) {
        // With the fixed id 1, SQLite's INSERT OR REPLACE overwrites the existing row, so repeated
        // saves keep one row; paramSource fills :host, :useSsl and the other parameters from the
        // bean's getters.
        jdbc.sql("INSERT OR REPLACE INTO directory_service (id, host, port, use_ssl, bind_dn, password, discovery_base_dn)"
                        + " VALUES (1, :host, :port, :useSsl, :bindDn, :password, :discoveryBaseDn)")
                .paramSource(settings)
                .update();
    }
}
