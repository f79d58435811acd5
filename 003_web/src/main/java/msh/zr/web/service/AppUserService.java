/*
 * Answers Spring Security's user lookups from app_users and handles two writes. A password change
 * succeeds only after the current password checks out. An initial admin is created once the
 * application is ready. Every query uses JdbcClient with positional parameters, and every hash
 * goes through the shared PasswordEncoder.
 */
package msh.zr.web.service;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * The console's users, from app_users, with BCrypt password hashes.
 */
@Service
@RequiredArgsConstructor
public class AppUserService implements UserDetailsService {

    private final JdbcClient jdbc;
    private final PasswordEncoder passwordEncoder;
    private final Environment environment;

    @Override
    public UserDetails loadUserByUsername(String username) {
        // An unknown username throws UsernameNotFoundException, as the UserDetailsService contract
        // expects. The role column becomes the user's single authority, e.g. ROLE_ADMIN.
        return jdbc.sql("SELECT username, password_hash, role FROM app_users WHERE username = ?")
                .param(username)
                .query((rs, row) -> User.withUsername(rs.getString("username"))
                        .password(rs.getString("password_hash"))
                        .authorities(rs.getString("role"))
                        .build())
                .optional()
                .orElseThrow(() -> new UsernameNotFoundException(username));
    }

    /**
     * Returns false when the current password is wrong. Throws IllegalStateException when the
     * account can't be changed.
     */
    public boolean changeOwnPassword(String username, String currentPassword, String newPassword) {
        // A missing account throws instead of returning false, so a false result means only that
        // the current password was wrong.
        String hash = jdbc.sql("SELECT password_hash FROM app_users WHERE username = ?")
                .param(username)
                .query(String.class)
                .optional()
                .orElseThrow(() -> new IllegalStateException("The account " + username + " cannot be changed"));
        // matches hashes the given password with the salt in the stored hash; the stored hash is
        // never decoded.
        if (!passwordEncoder.matches(currentPassword, hash)) {
            return false;
        }
        // The new password gets a fresh hash with a new salt before it is stored.
        jdbc.sql("UPDATE app_users SET password_hash = ? WHERE username = ?")
                .params(passwordEncoder.encode(newPassword), username)
                .update();
        return true;
    }

    /**
     * The first start, with no users yet, creates admin with the password from the setting
     * zr.admin.initial-password.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void createInitialAdmin() {
        // Any existing row, of any role, skips the insert, so this runs on a first start only. The
        // property is read only when the table is empty, and an unset value then throws
        // IllegalStateException.
        if (jdbc.sql("SELECT COUNT(*) FROM app_users").query(Long.class).single() == 0) {
            jdbc.sql("INSERT INTO app_users (username, password_hash, role) VALUES (?, ?, ?)")
                    .params("admin", passwordEncoder.encode(environment.getRequiredProperty("zr.admin.initial-password")),
                            "ROLE_ADMIN")
                    .update();
        }
    }
}
