/*
 * Checks how purchase, AEO, service-error and splash calls become Adjust events and Firebase logs,
 * by counting log lines per tag after a launch. The purchase tests pin both which events a valid
 * order produces and which inputs produce none at all.
 */
package app.elbebex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EventsTest extends SdkTestBase {

    @Test
    public void purchaseIsReportedToAdjustAndFirebase() throws Exception {
        launch(servedConfig(), "yes");
        // Arguments are type, price, currency, token, product id, purchase type, order id, and an
        // extra Adjust event token that gets its own HWPurchaseEvent event.
        sdk.handlePurchaseCallback("HwPurchase_ok", "4.99", "USD", "tok1", "gems_100", 1, "GPA.3300-1234", "extra1");
        assertEquals(1, count("Adjust", "token=ltv002 callbackParameters={HwNoVerfy=productId=gems_100&orderId=GPA.3300-1234&money=4.99&currency=USD&purchaseType=1&purchaseToken=tok1&sdkVersion=10.2.15&appVersion=21015&appVersionName=10.2.15}"));
        assertEquals(1, count("Adjust", "token=buy002 callbackParameters={HWPurchase=4.99} revenue=4.99 USD"));
        assertEquals(1, count("Adjust", "token=extra1 callbackParameters={HWPurchaseEvent=4.99}"));
        assertEquals(1, count("Firebase", "logEvent purchase {currency=USD, item_category=1, item_id=gems_100, item_name=GPA.3300-1234, price=4.99}"));
    }

    @Test
    public void purchaseRulesDropBadOrdersAndFollowTheFlags() throws Exception {
        // isAdjustPurchase sits at the top level of the config, not under conf; "0" drops the
        // HWPurchase revenue event.
        launch(servedConfig().put("isAdjustPurchase", "0"), "no");
        long before = logs("Adjust").size();
        // None of these logs anything: the type "Other", an order id not starting with GPA., and
        // an empty token.
        sdk.handlePurchaseCallback("Other", "4.99", "USD", "tok1", "gems_100", 0, "GPA.1", "");
        sdk.verifyPurchase("tok1", "gems_100", 0, "4.99", "USD", "ORDER-1", "");
        sdk.verifyPurchase("", "gems_100", 0, "4.99", "USD", "GPA.1", "");
        assertEquals(before, logs("Adjust").size());

        // A valid order now sends only HwNoVerfy. The extra token "short" is not tracked, and
        // Firebase stays silent because of "no".
        sdk.verifyPurchase("tok1", "gems_100", 0, "4.99", "USD", "GPA.1", "short");
        assertEquals(1, count("Adjust", "HwNoVerfy="));
        assertEquals(0, count("Adjust", "HWPurchase"));
        assertEquals(0, count("Adjust", "token=short"));
        assertEquals(0, logs("Firebase").size());
    }

    @Test
    public void aeoServiceErrorAndSplashEventsAreSent() throws Exception {
        launch(servedConfig(), "no");
        sdk.trackAeoEvent("aeo123", "level", "5", "id9");
        // An empty AEO token sends nothing.
        sdk.trackAeoEvent("", "level", "6", "id9");
        assertEquals(1, count("Adjust", "token=aeo123 callbackParameters={HWAEO=level_5_id9}"));
        assertEquals(0, count("Adjust", "level_6"));

        sdk.reportServiceError("timeout", "504", "2001");
        // An empty message and code become error and errorCode in the reported message.
        sdk.reportServiceError("", "", "2002");
        assertEquals(1, count("Adjust", "token=error2 callbackParameters={serviceErrorMessage=10.2.15_timeout_504, serviceErrorType=2001}"));
        assertEquals(1, count("Adjust", "token=error2 callbackParameters={serviceErrorMessage=10.2.15_error_errorCode, serviceErrorType=2002}"));

        sdk.trackSplashAnalytic();
        assertEquals(1, count("Adjust", "token=ltv002 callbackParameters={HwV1LTVRevenue=adPlatform=Admob&adtype=SP&adSource=Admob&adRevenue=0&currentTime="));
    }
}
