package mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for the MongoDB server that DataExportMenu writes to: an in-memory MongoDB wire server
 * (de.bwaldvogel mongo-java-server) on this machine's loopback, at the driver's default port 27017
 * that the menu connects to. Its data lasts until it stops. Start it with
 * {@code java -cp target/brasalin-1.0.jar mongo.LocalMongoServer [port]}.
 */
public class LocalMongoServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 27017;

    /** Starts a server on loopback at the port; shutdown() stops it. */
    public static MongoServer start(int port) {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind(HOST, port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        final MongoServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        System.out.println("MongoDB stand-in listening on " + HOST + ":" + port);
        Thread.currentThread().join();
    }
}
