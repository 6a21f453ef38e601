/*
 * Empty Jackson model; ignoreUnknown lets any JSON object bind without failing.
 */
package pods.o2o.com.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownTime {
}
