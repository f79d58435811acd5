/*
 * Maps one group per row, keyed by id and tied to its domain by domainId; memberIds and aliases
 * each keep a list in a single text column.
 */
package msh.zr.web.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/** A row of group_attributes, filled by the directory import. */
@Getter
@Setter
@Entity
@Table(name = "group_attributes")
public class GroupAttributesEntity {

    @Id
    private String id;
    private String domainId;
    private String email;
    private String name;
    private String memberIds;
    private String aliases;
}
