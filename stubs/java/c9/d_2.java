// Stand-in for XUpdate's IUpdateParser (com.xuexiang.xupdate.proxy.IUpdateParser, renamed c9.d_2):
// reads the version server's JSON and says whether a newer version exists.
package c9;

import a9.c_2;

public interface d_2 {
    /** Called before each check, so a reused instance can reset itself. */
    void e();

    /** The check result for the server's JSON, or null when it cannot be read. */
    c_2 g(String json);
}
