/*
 * Shows speaker rows in a recycler list, with name, job title and employer lines that are hidden
 * when their text is empty. Each holder sets tone 6 on the job and employer lines when it is
 * created. Populate runs the superclass populate, then applyColorStyle, then sets the texts and
 * visibility. The colour step picks the entity's subtitle colour if present and tone 6 otherwise,
 * so a recycled holder never keeps another speaker's colour.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class SpeakerViewAdapter extends AbstractRecyclerViewAdapter {

    public SpeakerViewAdapter(Context context, XMLNode paramsNode) {
        // Passes null as the third superclass argument, where the session adapter passes its
        // layout key.
        super(context, paramsNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int layoutViewType) {
        // The parent and view type are ignored, so all rows use the same speaker layout.
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return Speaker.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_speakers;
    }

    /************************************************************************/
    /*********************  INNER CLASS *************************************/
    /************************************************************************/

    private class ViewHolder extends AbstractViewHolder {

        private TextView job, employer;

        public ViewHolder(View view) {
            super(view);
            // Tone 6 is set when the holder is created. populate does not reset it directly;
            // applyColorStyle changes these colours afterwards.
            final EditionPackageResources instance = EditionPackageResources.Companion.getInstance();
            this.employer = view.findViewById(R.id.db_employername);
            this.employer.setTextColor(instance.getTone6());
            this.job = view.findViewById(R.id.db_jobtitle);
            this.job.setTextColor(instance.getTone6());
        }

        @Override
        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            // Colours are applied before the texts are set; they depend only on the entity's
            // subtitle colour, not on the text.
            applyColorStyle(abstractEntity);
            Speaker speaker = (Speaker) abstractEntity;
            job.setText(speaker.jobTitle);
            employer.setText(speaker.employerName);
            // The name can be empty when the row had no first name, last name or title, and the
            // line is hidden in that case.
            name.setVisibility(TextUtils.isEmpty(speaker.name) ? View.GONE : View.VISIBLE);
            // Empty job or employer lines are hidden independently, so a speaker with only an
            // employer shows just that line under the name.
            job.setVisibility(TextUtils.isEmpty(speaker.jobTitle) ? View.GONE : View.VISIBLE);
            employer.setVisibility(TextUtils.isEmpty(speaker.employerName) ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void applyColorStyle(AbstractEntity abstractEntity) {
            // The superclass styling runs first, so the subtitle choice below has the last word on
            // the job and employer colours.
            super.applyColorStyle(abstractEntity);
            // A subtitle colour, when present, replaces tone 6 on both the job and employer lines.
            // Without one, both lines return to tone 6.
            String subtileColorText = abstractEntity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtileColorText)) {
                int subTitleColor = ColorParser.parseColor(subtileColorText);
                job.setTextColor(subTitleColor);
                employer.setTextColor(subTitleColor);
            } else {
                final EditionPackageResources instance = EditionPackageResources.Companion.getInstance();
                job.setTextColor(instance.getTone6());
                employer.setTextColor(instance.getTone6());
            }

        }
    }

}
