/*
 * Builds the about screen: it inflates the layout, fills the version line from the package
 * manager, and renders an HTML asset whose lists are formatted by ListTagHandler. In right-to-left
 * locales it uses a black background and white text. Taps on the title or version text are
 * counted, and from the tenth tap in one resumed session onward each tap calls show2 on the debug
 * view. All views are looked up in onCreateView before showVersion or onClick use them.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.oxfordtranslator.msconnect.DebugInfoView;

import org.xml.sax.XMLReader;

import app.device.FileUtils;
import app.fragment.BaseFragment;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import locale.BidiUtil;

/**
 * This fragment shows information about the application: its version and
 * an HTML text read through {@link FileUtils}.
 */
public class AboutFragment extends BaseFragment implements
        View.OnClickListener {

    private TextView versionText;
    private TextView titleText;
    private TextView infoText;

    private DebugInfoView debugInfoView;
    /**
     * Taps since the last onResume. It is not reset on reaching 10, so every later tap calls show2
     * again.
     */
    private int tapCount;

    private String getInfoHtml() {
        return FileUtils.readAssetText(getActivity(), getString(ResourceIdBlock.aboutFileName));
    }

    private void showVersion() {
        String version;
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On a failed lookup the format still runs with an empty version, so a "%s" in the
            // format just disappears.
            version = "";
        }
        String versionFormat = getResources().getString(ResourceIdBlock.versionFormat);
        versionText.setText(String.format(versionFormat, version));
    }

    @Override
    public void
    setCheckable(boolean checkable) {
        // not relevant for this fragment, we don't do anything here.
    }

    @Override
    public boolean
    canNavigateBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                        Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentAbout,
                                                    container, false);
        // Checked once, then used for both the container background and the three text colors so
        // they stay in contrast.
        boolean isRtl = BidiUtil.isRtl(getActivity());

        if (isRtl) {
            ((LinearLayout) root.findViewById(
                                    ResourceIdTable.aboutContainer)).setBackgroundColor(Color.BLACK);
        }
        debugInfoView = (DebugInfoView) root.findViewById(
                                                            ResourceIdTable.debugInfo);
        titleText = (TextView) root.findViewById(
                                            ResourceIdTable.aboutTitle);
        versionText = (TextView) root.findViewById(
                                            ResourceIdTable.aboutVersion);
        infoText = (TextView) root.findViewById(
                                            ResourceIdTable.aboutInfo);

        // This must come after versionText is looked up above, since showVersion writes into it.
        showVersion();

        String html = getInfoHtml();
        titleText.setTextColor(isRtl ? Color.WHITE : Color.BLACK);
        versionText.setTextColor(isRtl ? Color.WHITE : Color.BLACK);
        infoText.setTextColor(isRtl ? Color.WHITE : Color.BLACK);
        // Html.fromHtml passes tags it does not handle itself, such as ul, ol and li, to the
        // handler. A new handler per view means numbering starts at 1.
        infoText.setText(Html.fromHtml(html, null, new ListTagHandler()));

        titleText.setOnClickListener(this);
        versionText.setOnClickListener(this);

        return root;
    }

    /**
     * Custom HTML tag handler for ordered and unordered lists: each list
     * item starts on a new paragraph with a bullet or its number.
     */
    public class ListTagHandler implements Html.TagHandler {

        /**
         * Set by both opening and closing ul or ol tags, so the last such tag seen decides how an
         * li is rendered.
         */
        private String listType = null;

        /**
         * handleTag is called for both the opening and the closing li, and this flag alternates
         * between them. The first call adds the marker and the second re-arms it, without reading
         * the opening argument.
         */
        private boolean atItemStart = true;

        /**
         * Never reset by ol, so a second ordered list continues the count: after a two-item list
         * the next list starts at "3.".
         */
        private int nextNumber = 1;

        @Override
        public void
        handleTag(boolean opening, String tag, Editable output,
                           XMLReader xmlReader) {

            // Store whether we are in a ul or an ol.
            if (tag.equals("ul"))
                listType = "ul";
            else if (tag.equals("ol"))
                listType = "ol";

            if (tag.equals("li")) {
                // Unordered list.
                if (listType.equals("ul")) {
                    if (atItemStart) {
                        output.append("\n\n\u2022");
                        atItemStart = false;
                    } else {
                        atItemStart = true;
                    }
                } else { // Ordered list.
                    if (atItemStart) {
                        output.append("\n\n");
                        // For the third item this appends "\n\n3. " before the item text.
                        output.append(nextNumber + ". ");
                        atItemStart = false;
                        nextNumber++;
                    } else {
                        atItemStart = true;
                    }
                }
            }
        }
    }

    @Override
    public void
    onStop() {
        super.onStop();
    }

    @Override
    public void
    onResume() {
        super.onResume();
        // The count restarts on every resume, so all ten taps must fall within one visible
        // session.
        tapCount = 0;
    }

    @Override
    public void
    onClick(View view) {
        // Only these two views are given this listener in onCreateView.
        if ((view == titleText) || (view == versionText)) {
            tapCount++;
            if (tapCount >= 10) {
                debugInfoView.show2();
            }
        }
    }

}
