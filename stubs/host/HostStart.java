package host;

import com.plusmpm.util.SessionManager;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.SpringContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Stand-in for the host platform that loads the plug-in: embedded Jetty on localhost (port: system
 * property port, 8080 by default) with the plug-in's Spring MVC context at /plugin/pluschat/*, a
 * sign-in at /login?username=LOGIN and the host's icons at /style/img/fam/.
 */
public class HostStart {

    /**
     * The plug-in's web context with the beans the host hands in.
     */
    @Configuration
    @EnableWebMvc
    @ComponentScan("com.valdador.pluschat")
    public static class WebConfig {

        @Bean
        public Plugin plugin() {
            return new Plugin("pluschat");
        }

        @Bean
        public UserGroupFinder userGroupFinder() {
            return new UserGroupFinder();
        }

        @Bean
        public SpringContext springContext() {
            return new SpringContext();
        }

        /**
         * A view name is the page NAME.html on the classpath.
         */
        @Bean
        public ViewResolver pageResolver() {
            return (viewName, locale) -> (model, request, response) -> {
                response.setContentType("text/html;charset=UTF-8");
                try (InputStream page = new ClassPathResource(viewName + ".html").getInputStream()) {
                    StreamUtils.copy(page, response.getOutputStream());
                }
            };
        }
    }

    /**
     * Signs a user of the host's data in: the session attribute username and the host's logged
     * users.
     */
    public static boolean signIn(HttpSession session, String login) {
        if (FinderFactory.getUserFinder().getAll().stream().noneMatch(user -> user.getUserName().equals(login))) {
            return false;
        }
        session.setAttribute("username", login);
        SessionManager.addLoggedUser(login);
        return true;
    }

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);

        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(WebConfig.class);
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setResourceBase("stubs/host");
        handler.addServlet(new ServletHolder(new DispatcherServlet(context)), "/plugin/pluschat/*");
        handler.addServlet(DefaultServlet.class, "/style/*");
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                if (signIn(request.getSession(), request.getParameter("username"))) {
                    response.sendRedirect("/plugin/pluschat/plusChat/execute");
                } else {
                    response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                }
            }
        }), "/login");

        Server server = new Server(new InetSocketAddress("localhost", Integer.getInteger("port", 8080)));
        server.setHandler(handler);
        server.start();
        server.join();
    }
}
