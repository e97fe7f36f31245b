package valneRen.net;

import valneRen.packet.PacketQueue;

/** PacketQueue under the name some screens use: send is addPacketData. */
public class Sender extends PacketQueue {
}
