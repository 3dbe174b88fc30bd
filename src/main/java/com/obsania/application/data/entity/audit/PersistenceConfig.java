/*
 * Turns on Spring Data JPA auditing, taking the current user from the auditorProvider bean.
 */
package com.obsania.application.data.entity.audit;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;

@Configuration
@EnableJpaAuditing(auditorAwareRef = "auditorProvider")
public class PersistenceConfig {
}
