/*
 * Maps one domain per row, keyed by a string id. Each row holds its base DN, the user and group
 * search bases, the user and group counts, and the last sync time as text.
 */
package msh.zr.web.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/** A row of domain_attributes, filled by the directory import. */
@Getter
@Setter
@Entity
@Table(name = "domain_attributes")
public class DomainAttributesEntity {

    @Id
    private String id;
    private String name;
    private String baseDn;
    private String userSearchBase;
    private String groupSearchBase;
    private int userCount;
    private int groupCount;
    private String lastSyncedAt;
}
