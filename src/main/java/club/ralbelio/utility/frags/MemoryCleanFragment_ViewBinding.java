/*
 * Populates MemoryCleanFragment's view fields from an inflated layout and clears them again on
 * unbind. The constructor looks up each view by resource id and casts it to its field type through
 * findRequiredViewAsType, which fails immediately when a view is absent or of the wrong class.
 * unbind drops the link to the fragment and then nulls every field it set, so the fragment holds
 * no views afterwards.
 */
package club.ralbelio.utility.frags;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import club.ralbelio.utility.R;

import com.github.lzyzsd.circleprogress.CircleProgress;

public class MemoryCleanFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; unbind clears it first.
     */
    private MemoryCleanFragment target;

    /**
     * Every id here must exist in the layout passed as source, or construction throws instead of
     * leaving a field null.
     */
    public MemoryCleanFragment_ViewBinding(MemoryCleanFragment target, View source) {
        this.target = target;
        target.progressBarTopGuidelineMemory = Utils.findRequiredViewAsType(source, R.id.progressBarTopGuidelineMemory, "field 'progressBarTopGuidelineMemory'", Space.class);
        target.progressBarBottomGuidelineMemory = Utils.findRequiredViewAsType(source, R.id.progressBarBottomGuidelineMemory, "field 'progressBarBottomGuidelineMemory'", Space.class);
        target.progressBarMemory = Utils.findRequiredViewAsType(source, R.id.progressBarMemory, "field 'progressBarMemory'", CircularProgressIndicator.class);
        target.memoryButton = Utils.findRequiredViewAsType(source, R.id.memory_button, "field 'memoryButton'", Button.class);
        target.usedRamText = Utils.findRequiredViewAsType(source, R.id.used_ram_text, "field 'usedRamText'", TextView.class);
        target.totalMemoryText = Utils.findRequiredViewAsType(source, R.id.total_memory, "field 'totalMemoryText'", TextView.class);
        target.memoryProgressBar = Utils.findRequiredViewAsType(source, R.id.memory_progressBar, "field 'memoryProgressBar'", CircleProgress.class);
        target.busyMemoryText = Utils.findRequiredViewAsType(source, R.id.busy_memory, "field 'busyMemoryText'", TextView.class);
        target.finishImage = Utils.findRequiredViewAsType(source, R.id.finin_image, "field 'finishImage'", ImageView.class);
        target.freedText = Utils.findRequiredViewAsType(source, R.id.freed_text, "field 'freedText'", TextView.class);
        target.freedMemory = Utils.findRequiredViewAsType(source, R.id.freed_memory, "field 'freedMemory'", TextView.class);
        target.resultPanel = Utils.findRequiredViewAsType(source, R.id.memory_layout, "field 'resultPanel'", ConstraintLayout.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied into a local before the field is cleared, so the views can still be nulled
        // through it; a second unbind call would hit a null target.
        MemoryCleanFragment target = this.target;
        this.target = null;
        target.progressBarTopGuidelineMemory = null;
        target.progressBarBottomGuidelineMemory = null;
        target.progressBarMemory = null;
        target.memoryButton = null;
        target.usedRamText = null;
        target.totalMemoryText = null;
        target.memoryProgressBar = null;
        target.busyMemoryText = null;
        target.finishImage = null;
        target.freedText = null;
        target.freedMemory = null;
        target.resultPanel = null;
        target.background = null;
    }
}
