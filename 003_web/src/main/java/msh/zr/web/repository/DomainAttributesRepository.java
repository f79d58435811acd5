/*
 * Gives Spring Data JPA access to domain rows, keyed by their string id.
 */
package msh.zr.web.repository;

import msh.zr.web.entity.DomainAttributesEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DomainAttributesRepository extends JpaRepository<DomainAttributesEntity, String> {
}
