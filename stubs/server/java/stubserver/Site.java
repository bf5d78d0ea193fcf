package stubserver;

import java.io.IOException;

/** Answers the requests of one site's hosts; a handler that sends nothing gives a 404. */
interface Site {
    void handle(Req req) throws IOException;
}
