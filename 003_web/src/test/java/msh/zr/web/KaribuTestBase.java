/*
 * Gives each UI test a Spring Boot context, with zr.data-dir set to target and a known initial
 * admin password, plus a mocked Vaadin UI. Before each test it empties every listed table,
 * recreates the initial admin, and sets up MockVaadin with the views found under msh.zr.web. After
 * each test it tears the mock down and clears the security context and the zr.demo system
 * property. Subclasses call login only after this setup has run, because login needs the current
 * mocked request.
 */
package msh.zr.web;

import com.github.mvysny.fakeservlet.FakeRequest;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServlet;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.VaadinServletRequest;

import msh.zr.web.service.AppUserService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The whole console with a mocked browser (Karibu), on the SQLite file target/msh-zr.db, whose
 * tables each test empties first, as at the first start.
 */
@SpringBootTest(properties = {"zr.data-dir=target", "zr.admin.initial-password=admin-secret"})
public abstract class KaribuTestBase {

    @Autowired
    protected ApplicationContext ctx;
    @Autowired
    protected JdbcClient jdbc;

    @BeforeEach
    void setUpVaadin() {
        // app_users is emptied with the rest, so the next line runs against an empty user table,
        // as on a first start.
        sql("DELETE FROM policy_rule_groups", "DELETE FROM signature_rules", "DELETE FROM disclaimer_rules",
                "DELETE FROM autoresponder_rules", "DELETE FROM message_events", "DELETE FROM directory_service",
                "DELETE FROM domain_attributes", "DELETE FROM user_attributes", "DELETE FROM group_attributes",
                "DELETE FROM app_users");
        ctx.getBean(AppUserService.class).createInitialAdmin();
        // The servlet is given the Spring context, so views get their services injected as in the
        // running app.
        MockVaadin.setup(UI::new, new MockSpringServlet(new Routes().autoDiscoverViews("msh.zr.web"), ctx, UI::new));
    }

    @AfterEach
    void tearDownVaadin() {
        MockVaadin.tearDown();
        SecurityContextHolder.clearContext();
        // Cleared so that a test which sets zr.demo cannot pass it on to later tests in the same
        // JVM.
        System.clearProperty("zr.demo");
    }

    protected void sql(String... statements) {
        for (String statement : statements) {
            jdbc.sql(statement).update();
        }
    }

    /** Logs in as Spring Security and Vaadin's access control see it. */
    protected void login(String username, String role) {
        // The password is never checked, because the token below is built as already
        // authenticated.
        UserDetails user = User.withUsername(username).password("unused").authorities(role).build();
        UsernamePasswordAuthenticationToken auth =
                UsernamePasswordAuthenticationToken.authenticated(user, null, user.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(auth);
        // The cast holds only under MockVaadin, whose current request is a FakeRequest, so login
        // must run after setUpVaadin.
        FakeRequest request = (FakeRequest) VaadinServletRequest.getCurrent().getRequest();
        request.setUserPrincipalInt(auth);
        // Vaadin asks by bare role name, so with role ROLE_ADMIN the check for "ADMIN" is true and
        // the check for any other name is false.
        request.setUserInRole((principal, r) -> role.equals("ROLE_" + r));
    }
}
