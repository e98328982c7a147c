// Stand-in for the marker annotation `marker.annotation.ItemsChangedMarker` (not served by any
// registry): HomeBottomView.setItems carries it. It marks a method and does nothing else.
package marker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ItemsChangedMarker {
}
