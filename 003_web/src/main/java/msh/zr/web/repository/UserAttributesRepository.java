/*
 * Gives Spring Data JPA access to user rows, with a derived delete and count by domain.
 */
package msh.zr.web.repository;

import msh.zr.web.entity.UserAttributesEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserAttributesRepository extends JpaRepository<UserAttributesEntity, String> {

    void deleteAllByDomainId(String domainId);

    long countByDomainId(String domainId);
}
