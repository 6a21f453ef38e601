/*
 * Checks that Jackson turns a JSON array of stops into a MasterParser, which is read back as a
 * list of NearBy records through size() and get(i).
 */
package pods.o2o.com.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class MasterParserTest {

    @Test
    public void readsNearbyRoutesIgnoringUnknownFields() throws Exception {
        String json = "[{\"id\": \"s1\", \"name\": \"Central\", \"sequence\": 1, \"routesId\": \"r1\", \"imgUrl\": \"central.png\","
                + " \"travelTimes\": \"10\", \"geo\": {\"lat\": 12.97, \"lng\": 77.59}, \"upTime\": {\"start\": \"07:00\"},"
                + " \"downTime\": {\"start\": \"17:00\"}, \"routes\": {\"name\": \"R1\"}, \"stops\": [{\"name\": \"A\"}, {\"name\": \"B\"}],"
                + " \"operator\": \"unknown field\"},"
                + " {\"id\": \"s2\", \"name\": \"Tech Park\"}]";
        // A plain ObjectMapper fails on unknown properties by default, so the "operator" field
        // passing shows NearBy is set to ignore them. The second record, with only id and name,
        // shows that missing fields are allowed.
        MasterParser parser = new ObjectMapper().readValue(json, MasterParser.class);
        assertEquals(2, parser.size());
        NearBy central = parser.get(0);
        assertEquals("Central", central.getName());
        // The JSON number 1 is read into the string "1".
        assertEquals("1", central.getSequence());
        assertEquals("r1", central.getRoutesId());
        assertEquals("central.png", central.getImgUrl());
        assertEquals("10", central.getTravelTimes());
        // The nested objects are only checked to be present; their contents are not checked here.
        assertNotNull(central.getGeo());
        assertNotNull(central.getUpTime());
        assertNotNull(central.getDownTime());
        assertNotNull(central.getRoutes());
        assertEquals(2, central.getStops().size());
        assertEquals("Tech Park", parser.get(1).getName());
    }
}
