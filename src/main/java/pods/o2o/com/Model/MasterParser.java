/*
 * Lets Jackson bind a JSON array of NearBy objects directly as a list, skipping unknown
 * properties.
 */
package pods.o2o.com.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MasterParser extends ArrayList<NearBy> {

   private NearBy test;

    public NearBy getTest() {
        return test;
    }

    public void setTest(NearBy test) {
        this.test = test;
    }
}
