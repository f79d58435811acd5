/*
 * Starts the Spring Boot web console, which also acts as the Vaadin app shell and loads the Lumo
 * stylesheets. Before the context is built, a listener on the prepared environment creates the
 * directory named by zr.data-dir. After that, the start is logged with the app name and version.
 */
package msh.zr.web;

import com.vaadin.flow.component.dependency.StyleSheet;
import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.theme.lumo.Lumo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import msh.zr.core.ZrApp;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationListener;

@Slf4j
@SpringBootApplication
@StyleSheet(Lumo.STYLESHEET)
@StyleSheet(Lumo.UTILITY_STYLESHEET)
public class Application implements AppShellConfigurator {

    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(Application.class);
        // The SQLite file lives in the data dir, which must exist before the pool opens.
        application.addListeners((ApplicationListener<ApplicationEnvironmentPreparedEvent>) event ->
                createDirectories(Path.of(event.getEnvironment().getRequiredProperty("zr.data-dir"))));
        // run returns only after the context has started, so the log line follows a complete
        // startup. A startup failure throws out of run instead.
        application.run(args);
        log.info("{} {} started", ZrApp.APP_NAME, ZrApp.version());
    }

    private static void createDirectories(Path dir) {
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            // Rethrowing as an unchecked exception lets the failure leave the listener lambda and
            // stop the startup.
            throw new UncheckedIOException(e);
        }
    }
}
