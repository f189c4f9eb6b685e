/*
 * FragmentPagerAdapter that lays out a survey as eight fixed pages, each a section fragment built
 * from the shared SurveyForm and category. The position selects which SurveyForm data a section
 * gets. Position 0 receives personal data, and positions 3 to 6 receive the teacher, instance,
 * support and general question lists. Positions 1, 2 and 7 receive only the category.
 */
package app.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.data.SurveyForm;
import app.fragments.EncuestaSeccion1Fragment;
import app.fragments.EncuestaSeccion8Fragment;
import app.fragments.EncuestaSeccion4Fragment;
import app.fragments.SelfEvaluationSection2Fragment;
import app.fragments.SelfEvaluationSection3Fragment;
import app.fragments.SurveySection5Fragment;
import app.fragments.SurveySection6Fragment;
import app.fragments.SurveySection7Fragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final SurveyForm sections;
    private final String category;
    private final Activity activity;

    /**
     * The one-argument super call keeps FragmentPagerAdapter's default lifecycle behaviour, unlike
     * OptionsPagerAdapter, which resumes only the current page.
     */
    public MainPagerAdapter(FragmentManager fm, SurveyForm sections, String category, Activity activity) {
        super(fm);
        this.sections = sections;
        this.category = category;
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // Must match the number of cases handled in getItem(); a larger count would make getItem() return null
        // for the extra pages.
        return 8;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Adds nothing to the base class, so pages get its default title.
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // page, so each section fragment is built once and then reused.
        Fragment result;

        switch (position)
        {
            case 0: {
                // Sections read their lists from the SurveyForm when the page is created, not when
                // the adapter is constructed.
                result = EncuestaSeccion1Fragment.newInstance(this.sections.getPersonalData(), category);
                break;
            }
            case 1:
            {
                result = SelfEvaluationSection2Fragment.newInstance(category);
                break;
            }
            case 2:
            {
                result = SelfEvaluationSection3Fragment.newInstance(category);
                break;
            }
            case 3: {
                result = EncuestaSeccion4Fragment.newInstance(this.sections.getTeacherQuestions(), category);
                break;
            }
            case 4: {
                result = SurveySection5Fragment.newInstance(this.sections.getInstanceQuestions(), category);
                break;
            }
            case 5: {
                result = SurveySection6Fragment.newInstance(this.sections.getSupportQuestions(), category);
                break;
            }
            case 6: {
                result = SurveySection7Fragment.newInstance(this.sections.getQuestions(), category);
                break;
            }
            case 7: {
                result = EncuestaSeccion8Fragment.newInstance(category);
                break;
            }
            default: {
                // Unreachable while getCount() returns 8; any position outside 0 to 7 yields null.
                result = null;
            }
        }

        return result;
    }
}
