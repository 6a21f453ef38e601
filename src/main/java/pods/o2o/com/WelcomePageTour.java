package pods.o2o.com;

/** The welcome pages shown again from the drawer. */
public class WelcomePageTour extends WelcomePage {
}
