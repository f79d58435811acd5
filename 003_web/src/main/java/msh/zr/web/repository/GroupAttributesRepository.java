/*
 * Gives Spring Data JPA access to group rows, with a derived delete and count by domain.
 */
package msh.zr.web.repository;

import msh.zr.web.entity.GroupAttributesEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GroupAttributesRepository extends JpaRepository<GroupAttributesEntity, String> {

    void deleteAllByDomainId(String domainId);

    long countByDomainId(String domainId);
}
