package app.push;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;
import br.virtus.amiot.utils.AccountUtils;

import com.amazonaws.util.StringUtils;

/**
 * One topic for one account; the email is stored in sanitised form.
 */
public final class TopicSubscription {

    public final String email;

    public final TopicEnum topic;

    public final String userName;

    public TopicSubscription(String email, TopicEnum topicEnum) {
        // The user name is looked up with the raw email, not the sanitised one.
        this.email = sanitizeEmail(email);
        this.topic = topicEnum;
        this.userName = AccountUtils.getCognitoUserName(AMApplication.Companion.getAppContext(), email);
    }

    /** The Cognito user name, the device part of the topic name. */
    public String getDeviceId() {
        return userName;
    }

    // Topic names only allow letters, digits, '%' and '.', so '@' becomes '%'.
    public static String sanitizeEmail(String email) {
        if (StringUtils.isBlank(email)) {
            email = "";
        }
        return email.replace("@", "%").replaceAll("[^\\p{Alpha}\\p{Digit}\\%.]+", "");
    }
}
