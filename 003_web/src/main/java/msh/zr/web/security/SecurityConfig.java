/*
 * Registers two beans. The security filter chain goes through the Vaadin configurer with LoginView
 * as the login page. A BCrypt encoder is shared with AppUserService to check and hash passwords.
 */
package msh.zr.web.security;

import com.vaadin.flow.spring.security.VaadinSecurityConfigurer;

import msh.zr.web.views.LoginView;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Every view needs a logged-in user, but the login view at "login".
 */
@Configuration
public class SecurityConfig {

    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        http.with(VaadinSecurityConfigurer.vaadin(), configurer -> configurer.loginView(LoginView.class));
        return http.build();
    }

    @Bean
    PasswordEncoder passwordEncoder() {
        // BCrypt salts each hash, so the same password encoded twice gives different strings;
        // compare with matches, never by equality.
        return new BCryptPasswordEncoder();
    }
}
