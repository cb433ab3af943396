/*
 * Templates of a category live as one JSON list in a private preferences file, keyed by the
 * category name, with the selected index under the category plus ".selected". getSelectedTemplate,
 * also used by the curve test presenter, reads both back; clicks and recordTemplate write them.
 * recordTemplate appends a template, selects it and redraws the list.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates of a category (the parameters a test records), kept in the app's preferences. A
 * record event makes a template of the connected ECU's parameters; a pick selects a template and
 * starts the test.
 */
public class DefaultTestTemplateFragment extends Fragment {

    /**
     * All categories share this preferences file; only the keys tell them apart.
     */
    private static final String PREFERENCES = "test_templates";
    private static final Gson GSON = new Gson();

    /** A template: its name and the parameters it records. */
    public static class Template {
        public String name;
        public List<ParameterInfoEntity> parameters;
    }

    private ParameterTemplateCategory category;
    private ListView listView;

    /**
     * The category travels in the arguments bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static DefaultTestTemplateFragment newInstance(ParameterTemplateCategory category) {
        DefaultTestTemplateFragment fragment = new DefaultTestTemplateFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("category", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The template last picked for the category, or null. */
    public static Template getSelectedTemplate(Context context, ParameterTemplateCategory category) {
        List<Template> templates = load(context, category);
        // An index, not a name, is stored. So -1, meaning nothing picked, or an index past the
        // end, such as 3 with two templates, both give null.
        int selected = preferences(context).getInt(category + ".selected", -1);
        return selected >= 0 && selected < templates.size() ? templates.get(selected) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        category = (ParameterTemplateCategory) getArguments().getSerializable("category");
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Saved before the event is posted, because the start handler reads the selection back
            // from preferences.
            preferences(getContext()).edit().putInt(category + ".selected", position).apply();
            CurveChartTestEvent.start().post();
        });
        showTemplates();
        CurveChartTestEvent.record().register(this, event -> recordTemplate());
        return listView;
    }

    private void showTemplates() {
        List<String> names = new ArrayList<>();
        for (Template template : load(getContext(), category)) {
            names.add(template.name);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        Template selected = getSelectedTemplate(getContext(), category);
        if (selected != null) {
            // The checked row is found by name, so with duplicate names the first match is
            // checked.
            listView.setItemChecked(names.indexOf(selected.name), true);
        }
    }

    /** A new template of every parameter the connected ECU offers. */
    private void recordTemplate() {
        CarBoxManager.getInstance().getParameterTestAction().readParameterInfo().execute(result -> {
            // The answer may arrive after the fragment is detached; with no context, nothing is
            // saved or shown.
            if (getContext() == null) {
                return;
            }
            if (!result.enOK) {
                Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                return;
            }
            List<Template> templates = load(getContext(), category);
            Template template = new Template();
            // Numbered by position: with two templates stored, the new one gets number 3.
            template.name = getString(R.string.parameter_test_template_name, templates.size() + 1);
            template.parameters = result.infos;
            templates.add(template);
            // List and selection are written in one edit, so the new template, at index size - 1,
            // becomes the selected one.
            preferences(getContext()).edit().putString(category.name(), GSON.toJson(templates))
                    .putInt(category + ".selected", templates.size() - 1).apply();
            showTemplates();
        });
    }

    private static List<Template> load(Context context, ParameterTemplateCategory category) {
        // A missing key yields "[]", so a category with nothing saved starts with an empty list.
        return GSON.fromJson(preferences(context).getString(category.name(), "[]"), new TypeToken<List<Template>>() {
        }.getType());
    }

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
