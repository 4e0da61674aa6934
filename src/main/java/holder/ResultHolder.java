/*
 * Base holder for result rows: subclasses inflate their own layout and pass it in, and the
 * container, title, subtitle and action button are looked up once.
 */
package holder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ResultHolder extends RecyclerView.ViewHolder {

    public Button actionButton;
    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;

    /**
     * A layout without one of the four ids leaves that field null.
     */
    public ResultHolder(View root) {
        super(root);
        container = root.findViewById(app.res.main.ResourceIdTable.container);
        titleView = root.findViewById(app.res.main.ResourceIdTable.title);
        subtitleView = root.findViewById(app.res.main.ResourceIdTable.subtitle);
        actionButton = root.findViewById(app.res.main.ResourceIdTable.action_button);
    }
}
