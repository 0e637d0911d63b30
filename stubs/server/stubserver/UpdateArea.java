// Stand-in for the app's servers: the update hosts (the update XML from the data file's appUpdate, and the package it names).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class UpdateArea implements Area {
    static final String[] HOSTS = {"stat.eduportal.example", "stat.courseapp.example"};
    static final String DIR = "/client/android/";
    /** The newest version offered; a test may change it. */
    public String version;
    private String apkName, updateContent;

    @Override
    public void register(StubServer s) {
        JsonObject u = s.list("appUpdate").get(0).getAsJsonObject();
        version = u.get("version").getAsString();
        apkName = u.get("apkName").getAsString();
        updateContent = u.get("updateContent").getAsString();
        for (String host : HOSTS) {
            s.on(host, DIR + "update.xml", this::xml);
            s.on(host, DIR + "*", this::apk);
        }
    }

    /** The tags in the order UpdateSoftXmlUtil reads them: version, url, apkName, updateContent. */
    Object xml(Call c) {
        c.type = "text/xml";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><version>" + version + "</version><url>http://" + c.host + DIR
                + apkName + "</url><apkName>" + apkName + "</apkName><updateContent>" + HomeArea.esc(updateContent)
                + "</updateContent></update>";
    }

    /** The package: a stand-in file naming the version. */
    Object apk(Call c) {
        return c.path.equals(DIR + apkName) ? ("stand-in package of version " + version).getBytes(StandardCharsets.UTF_8) : null;
    }
}
