package valneRen.game.channel;

/**
 * GoldChannel under the name of the quantity channel (passage 6500).
 */
public class QuantityChannel extends GoldChannel {
}
