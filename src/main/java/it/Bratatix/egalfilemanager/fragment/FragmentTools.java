package it.Bratatix.egalfilemanager.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.tools.Tool;
import app.ui.listeners2.ToolsItemClickListener;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

/**
 * Fragment che contiene tutti gli strumenti dell'app
 */


public class FragmentTools extends GeneralFragment {


    public ActivityMain activity;
    public ListView listView;
    /**
     * True in the pro edition (any edition but 4816, the free one), where premium tools open like
     * the others; set on every onStart so a change in edition is picked up when the screen comes
     * back.
     */
    public boolean locked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        listView = view.findViewById(R.id.listview);
        //Refenrence all'activity main
        activity = (ActivityMain) getActivity();
        //Imposta titolo
        activity.setActionBarTitle(R.string.tools);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Controlla se l'app è attivata
        if(((MyApplication) getActivity().getApplication()).appEdition.edition != 4816)
            locked = true;
        else
            locked = false;

        //Adapter per la listview
        ToolsAdapter adapter = new ToolsAdapter(getContext());
        //Adeguata al layout
        listView.setAdapter(adapter);
        //Richiede il focus
        listView.requestFocus();

        //Listener per il click sugli strumenti
        listView.setOnItemClickListener(new ToolsItemClickListener(this, adapter));
    }

    /**
     * Adapter per la disposizione dell'elemento nella listview
     */
    public class ToolsAdapter extends ArrayAdapter<Tool> {

        public final LayoutInflater inflater;

        public ToolsAdapter(Context context) {
            // One row per Tool constant, in declaration order.
            super(context, R.layout.riga_tools, Tool.values());
            inflater = LayoutInflater.from(context);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.riga_tools, parent, false);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.imageview_icona);
                holder.name = convertView.findViewById(R.id.textview_nome);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Tool elem = getItem(position);
            holder.icon.setImageResource(elem.iconRes);
            // The pro mark is drawn only on premium tools in the free edition (locked false).
            if (elem.premium && !locked) {
                //Aggiunge un'icona in fondo al nome
                TextView nameView = holder.name;
                Context context = getContext();
                // Three trailing spaces leave room; the last character is replaced by the image
                // span.
                String text = getString(elem.titleRes) + "   ";
                SpannableString spannable = new SpannableString(text);
                Drawable drawable = ContextCompat.getDrawable(context, 2131165298);
                if (drawable != null) {
                    // Shifts the icon down by 7 dp, for example 14 px at density 2.0, to line it
                    // up with the text.
                    int offset = (int) (context.getResources().getDisplayMetrics().density * 7.0F);
                    drawable.setBounds(0, offset, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + offset);
                    // Alignment value 1 is ImageSpan.ALIGN_BASELINE; the span covers only the
                    // final space.
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), text.length() - 1, text.length(), 0);
                }
                nameView.setText(spannable);
            } else
                holder.name.setText(elem.titleRes);

            return convertView;
        }
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
