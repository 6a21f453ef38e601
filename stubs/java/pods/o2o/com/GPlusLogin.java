// Stand-in for the Google sign-in, which this build cannot have: the same as the FBActivity stand-in.
package pods.o2o.com;

public class GPlusLogin extends FBActivity {
}
