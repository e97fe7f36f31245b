package valneRen.net;

import valneRen.packet.PassportRequests;

/** PassportRequests under the name some screens use. */
public class Requests extends PassportRequests {
}
