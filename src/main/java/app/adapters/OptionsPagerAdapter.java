/*
 * FragmentPagerAdapter that turns a list of UPSAOptions into tabs. The page count and titles come
 * from the list, and each page's fragment is chosen by converting the option's opcion string to an
 * AppUtils.RequestKind. Most kinds map to their own fragment, several payment or library kinds
 * share one, and kinds without a case fall back to a generic option list. Chat pages are also
 * added to the application's chatFragments collection.
 */
package app.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvera.androidupsanet.AplicacionUPSA;
import com.jalvera.androidupsanet.models.UPSAOptions;

import java.util.ArrayList;

import app.fragments.AgendaFragment;
import app.fragments.BusinessFairFragment;
import app.fragments.ChatFragment;
import app.fragments.CreateGmailFragment;
import app.fragments.FeriaFragment;
import app.fragments.FichaCreateFragment;
import app.fragments.FichaDetalleFragment;
import app.fragments.LibraryFragment;
import app.fragments.NoticesFragment;
import app.fragments.OfflineListFragment;
import app.fragments.OptionListFragment;
import app.fragments.PaymentsHistoryFragment;
import app.fragments.PaymentsOnlineFragment;
import app.fragments.QrAttendanceFragment;
import app.fragments.ResetGmailFragment;
import app.fragments.SectionHostFragment;
import app.fragments.SubjectListFragment;
import app.fragments.TallerListFragment;
import app.image.AppUtils;

public class OptionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Raw list: elements must be UPSAOptions, because every access casts. A null list is allowed
     * and gives zero pages.
     */
    private final ArrayList options;
    private final Activity activity;

    public OptionsPagerAdapter(FragmentManager fm,
                               ArrayList options, Activity activity) {
        // Only the page on screen is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.options = options;
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // With a null list the pager has no pages, so getItem and getPageTitle are not reached.
        return (options != null)? options.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (options != null)?
                ((UPSAOptions)this.options.get(position)).getTitulo() : "";
    }

    @Override
    public Fragment getItem(int position)
    {
        // valueOf needs opcion to match a RequestKind constant name exactly. A string that does
        // not match throws IllegalArgumentException out of getItem instead of reaching the default
        // branch, which serves only recognised kinds without a case.
        AppUtils.RequestKind option = AppUtils.RequestKind.valueOf(
                ((UPSAOptions)this.options.get(position)).getOpcion());

        switch (option) {
            case chatsjson: {
                // getItem runs whenever the FragmentManager holds no fragment for this page, and
                // each run adds the new chat fragment to the application's collection.
                Fragment chatfragment = ChatFragment.newInstance((UPSAOptions) this.options.get(position));
                ((AplicacionUPSA) activity.getApplicationContext()).chatFragments.add(chatfragment);
                return chatfragment;
            }
            case tallerpreparacionjson:
                return TallerListFragment.newInstance((UPSAOptions) this.options.get(position));
            case doclocalv3jsonpersonas:
                return OfflineListFragment.newInstance((UPSAOptions) this.options.get(position));
            case notiupsajson:
                // Notices and agenda get only the opcion string, not the whole option.
                return NoticesFragment.newInstance(((UPSAOptions) this.options.get(position)).getOpcion());
            case agendasemanaljson:
                return AgendaFragment.newInstance(((UPSAOptions) this.options.get(position)).getOpcion());
            case buscarlibrojson:
            case querybibliojson:
            case issubibliojson:
            case bibliotecasvirtualesjson:
                return LibraryFragment.newInstance((UPSAOptions) this.options.get(position));
            case fichaapreciacionadmincreatejson:
                // The create, fair, business-fair and subject-list pages receive no option data at
                // all.
                return FichaCreateFragment.newInstance();
            case fichaapreciacionadminlistadopreguntasjson:
                return FichaDetalleFragment.newInstance("0", (UPSAOptions) this.options.get(position));
            case feriaemprendimientojson: {
                return FeriaFragment.newInstance();
            }
            case feriaemprendimientoempresasjson: {
                return BusinessFairFragment.newInstance();
            }
            case creategmailjson:
                return CreateGmailFragment.newInstance((UPSAOptions) this.options.get(position));
            case resetgmailjson:
                return ResetGmailFragment.newInstance((UPSAOptions) this.options.get(position));
            case asistenciaqrjson:
                return QrAttendanceFragment.newInstance((UPSAOptions) this.options.get(position));
            case verificardiplomajson:
                // The two QR-style kinds share SectionHostFragment and are told apart only by the
                // FeatureKind passed in.
                return SectionHostFragment.newInstance(AppUtils.FeatureKind.VERIFICAR_DIPLOMA);
            case ingresoupsaqrjson:
                return SectionHostFragment.newInstance(AppUtils.FeatureKind.INGRESO_QR);
            // These seven payment kinds share PaymentsOnlineFragment, which receives the whole
            // option.
            case semestreonlinejson:
            case pagocreditosonlinejson:
            case intensivoonlinejson:
            case pagoexamensufjson:
            case multasonlinejson:
            case pagosotroscursosjson:
            case otrosingresosjson: {
                return PaymentsOnlineFragment.newInstance((UPSAOptions) this.options.get(position));
            }
            case pagosonlinehistjson: {
                return PaymentsHistoryFragment.newInstance((UPSAOptions) this.options.get(position));
            }
            case listadomateriasdocjson: {
                return SubjectListFragment.newInstance();
            }
            default: {
                // Any recognised kind without its own case opens a generic OptionListFragment for
                // that option.
                return OptionListFragment.newInstance((UPSAOptions) this.options.get(position), false, "");
            }
        }
    }
}
