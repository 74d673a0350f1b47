/*
 * Chooses the card type for a tweet from the card's name.
 */
package unnamed;

import java.util.List;

public class TweetCardFactory {

  public static EventPayload create(Card card, String screenName, long id, String firstText,
      String secondText, List<TweetMedia> mediaList) {
    String type = card.name;
    byte hashCode = -1;
    // The hash match is confirmed with equals, so another name that happens to share the hash
    // cannot select the "tfw" branch. A null name throws NullPointerException.
    switch (type.hashCode()) {
      case 114757: {
        if (type.equals("tfw")) {
          hashCode = 0;
        }
        break;
      }
    }
    switch (hashCode) {
      case 0: {
        return new PlainTweetCard(card, screenName, id, firstText, secondText, mediaList);
      }
      default: {
        // Any name other than "tfw" gets an image card, and the screen name is not passed to it.
        return new ImageTweetCard(card, id, firstText, secondText, mediaList);
      }
    }
  }
}
