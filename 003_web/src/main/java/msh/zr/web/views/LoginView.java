/*
 * Shows the login overlay at route login, open to users who are not logged in. The constructor
 * sets the overlay to post to the login action, hides the forgot-password button and opens it at
 * once. beforeEnter turns the error state on whenever the URL carries an error query parameter.
 */
package msh.zr.web.views;

import com.vaadin.flow.component.login.LoginOverlay;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import msh.zr.core.ZrApp;

@Route("login")
@PageTitle("Login - MSH Zimbra Rules")
@AnonymousAllowed
public class LoginView extends LoginOverlay implements BeforeEnterObserver {

    public LoginView() {
        setAction("login");
        setTitle("Mailflow Studio");
        setDescription(ZrApp.APP_NAME);
        setForgotPasswordButtonVisible(false);
        setOpened(true);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // Spring Security sends a failed login back to login?error.
        setError(event.getLocation().getQueryParameters().getParameters().containsKey("error"));
    }
}
