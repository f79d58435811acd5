/*
 * Maps one directory user per row, keyed by id and linked to its domain by domainId. Each row
 * holds the person's contact, phone, address and organisation fields, all as strings. aliases
 * keeps several addresses in one column, and photo is also stored as a string.
 */
package msh.zr.web.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/** A row of user_attributes, filled by the directory import. */
@Getter
@Setter
@Entity
@Table(name = "user_attributes")
public class UserAttributesEntity {

    @Id
    private String id;
    private String domainId;
    private String email;
    private String firstName;
    private String lastName;
    private String displayName;
    private String notes;
    private String phoneNumber;
    private String mobileNumber;
    private String streetAddress;
    private String city;
    private String postalCode;
    private String country;
    private String jobTitle;
    private String department;
    private String company;
    private String middleInitial;
    private String description;
    private String homePhone;
    private String pager;
    private String faxNumber;
    private String office;
    private String state;
    private String aliases;
    private String photo;
}
