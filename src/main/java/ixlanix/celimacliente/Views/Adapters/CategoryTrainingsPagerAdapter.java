/*
 * Turns a category list into pager pages of trainings, one per category. The count, the title and
 * the fragment for position n all come from categories.get(n). Any page the state adapter drops is
 * rebuilt through getItem from the stored category id.
 */
package ixlanix.celimacliente.Views.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ixlanix.celimacliente.Backend.Entity.Category;
import ixlanix.celimacliente.Views.Fragments.TrainingsFragment;

import java.util.List;

/**
 * One page per category, titled with its name; each page is a TrainingsFragment
 * for that category's id.
 */
public class CategoryTrainingsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Category> categories;

    public CategoryTrainingsPagerAdapter(FragmentManager fragmentManager, List<Category> categories) {
        super(fragmentManager);
        // Holds the caller's list itself; editing it without notifying the pager leaves getCount
        // and the shown pages out of step.
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return TrainingsFragment.newInstance(categories.get(position).getCategoryID());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategory();
    }
}
