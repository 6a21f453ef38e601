/*
 * Holds one element of a JSON response as Jackson binds it, with a private field for each property
 * and a getter and setter for each field. Jackson matches JSON keys to these accessors by property
 * name. The ignoreUnknown setting makes extra keys get skipped instead of failing the parse.
 * Scalars such as sequence, id, routesId and travelTimes are declared as strings, so callers parse
 * any numbers themselves. Nested objects map to DownTime, GEO, UpTime, Routes and a list of Stops.
 */
package pods.o2o.com.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NearBy {
    private String imgUrl;
    private DownTime downTime;
    private String sequence;
    private GEO geo;
    private UpTime upTime;
    private String routesId;
    private String name;
    private Routes routes;
    private String id;
    private String travelTimes;
    /**
     * Stays null, not empty, when the JSON has no stops key.
     */
    private ArrayList<Stops> stops;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public DownTime getDownTime() {
        return downTime;
    }

    public void setDownTime(DownTime downTime) {
        this.downTime = downTime;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public GEO getGeo() {
        return geo;
    }

    public void setGeo(GEO geo) {
        this.geo = geo;
    }

    public UpTime getUpTime() {
        return upTime;
    }

    public void setUpTime(UpTime upTime) {
        this.upTime = upTime;
    }

    public String getTravelTimes() {
        return travelTimes;
    }

    public void setTravelTimes(String travelTimes) {
        this.travelTimes = travelTimes;
    }

    public String getRoutesId() {
        return routesId;
    }

    public void setRoutesId(String routesId) {
        this.routesId = routesId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Routes getRoutes() {
        return routes;
    }

    public void setRoutes(Routes routes) {
        this.routes = routes;
    }

    public ArrayList<Stops> getStops() {
        return stops;
    }

    public void setStops(ArrayList<Stops> stops) {
        this.stops = stops;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
