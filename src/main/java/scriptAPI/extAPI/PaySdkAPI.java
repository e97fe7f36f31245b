package scriptAPI.extAPI;

/**
 * PaySdk under the name AmountPayer calls it by.
 */
public class PaySdkAPI extends PaySdk {
}
