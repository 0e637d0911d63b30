// Stand-in for the app's servers: one area of its answers. Every class of this package named *Area is started with the server.
package stubserver;

public interface Area {
    /** Registers this area's routes (StubServer.on); a companion service (e.g. on a loopback socket) may start here. */
    void register(StubServer s) throws Exception;

    /** Ends what register started. */
    default void stop() {
    }
}
