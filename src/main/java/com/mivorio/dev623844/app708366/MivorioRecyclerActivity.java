/*
 * Builds a dashboard screen. The base onCreate sets the theme and layout; this class then titles
 * the toolbar and fills a two-column grid with one entry for each class name from
 * getActivityClasses(). Each entry shows that activity's manifest label, or the bare class name
 * when the package manager cannot find it. A tap starts that activity through an explicit
 * component.
 */
package com.mivorio.dev623844.app708366;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens of getActivityClasses() in a grid by their titles; a tap starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate calls setupContentView, so the recycler can be found only after this
        // call.
        super.onCreate(savedInstanceState);
        setupToolbar();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two is the requested column count; on a tablet the grid manager may pick another count,
        // as DashboardTest checks.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.recycler_main);
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_item, parent, false);
            // The item view is itself the TextView, so an empty anonymous holder is enough, and
            // onBindViewHolder casts itemView directly.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Class names are relative to the package; the manifest's label is the title.
            final ComponentName component = new ComponentName(getPackageName(),
                    getPackageName() + '.' + classNames[position]);
            TextView title = (TextView) holder.itemView;
            try {
                PackageManager pm = getPackageManager();
                title.setText(pm.getActivityInfo(component, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                title.setText(classNames[position]);
            }
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setComponent(component));
                }
            });
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}
