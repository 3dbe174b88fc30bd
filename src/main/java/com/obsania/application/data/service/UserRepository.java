package com.obsania.application.data.service;

import com.obsania.application.data.entity.User;

import jakarta.persistence.QueryHint;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.QueryHints;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<User, Long> {

    /**
     * Null when no user has this name. The auditor lookup runs it while entities are being
     * flushed, so it must not trigger another flush.
     */
    @QueryHints(@QueryHint(name = "org.hibernate.flushMode", value = "COMMIT"))
    User findByUsername(String username);
}
