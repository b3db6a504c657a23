/*
 * Builds the fixed loan-reason options and groups them under category titles. Each option is a
 * ReasonOption made of a label and a hint text, which is empty when there is no hint. getData
 * returns the options as a map keyed by title. The per-category getters each build a fresh list,
 * and generateMultiCheckCategories wraps those lists into MultiCheckExpandableGroup objects. Every
 * call creates new lists and new options, so changes a caller makes to what it receives do not
 * reach other callers.
 */
package au.com.dravalix.dravalix.core.helper;

import au.com.dravalix.dravalix.core.expandable_recyclerview.models.MultiCheckExpandableGroup;
import au.com.dravalix.dravalix.core.model.apply.ReasonOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListDataFactory {

    /**
     * These strings serve as getData keys and as group titles, so editing one changes both the
     * displayed heading and any lookup made through the constant.
     */
    public static final String CAT_UTILS = "Living, Utilities & Bills";
    public static final String CAT_EDUC = "Education, family & Medical";
    public static final String CAT_HOME = "Home";
    public static final String CAT_VEHICLE = "Vehicle";
    public static final String CAT_TRAVEL = "Travel & Entertainment";
    public static final String CAT_PURCHASE = "Purchases";
    public static final String CAT_OTHERS = "Others";
    public static final String CAT_DEBTS = "Repaying existing debts";

    /**
     * HashMap has no ordering, so iterating the returned map does not follow the order the entries
     * are put below. Use generateMultiCheckCategories when order matters.
     */
    public static HashMap<String, List<ReasonOption>> getData() {

        HashMap<String, List<ReasonOption>> expandableListDetail = new HashMap<String, List<ReasonOption>>();

        //list of items per category

        // living utilities
        final List<ReasonOption> living_util = new ArrayList<>();
        // The second argument is the hint text; an empty string means the option has none.
        living_util.add(new ReasonOption("Food", ""));
        living_util.add(new ReasonOption("Transport or petrol", ""));
        living_util.add(new ReasonOption("Household bills (e.g. electricity, phone, internet)", "It may be useful to talk to your utility provider and see if you can work out a payment plan with them"));
        living_util.add(new ReasonOption("Council, water rates or body corporate fees", "It may be useful to talk to your local Council, water provider or body corporate to see if you can work out a payment plan with them"));
        living_util.add(new ReasonOption("Insurance payments (e.g. car, pet, home and contents)", ""));
        living_util.add(new ReasonOption("Professional services (e.g. lawyer, accountant)", ""));

        final List<ReasonOption> edu_fam_health = new ArrayList<>();
        edu_fam_health.add(new ReasonOption("Dental", ""));
        edu_fam_health.add(new ReasonOption("General medical (e.g. prescriptions and appointments)", ""));
        edu_fam_health.add(new ReasonOption("Child & dependent related expenses", ""));
        edu_fam_health.add(new ReasonOption("Tuition Fees (e.g. university, college or school fees)", ""));

        final List<ReasonOption> debts = new ArrayList<>();
        debts.add(new ReasonOption("Bank loans (e.g. mortgage, personal loan and credit card", "It may be useful to talk to you utility provider and see if you can work out a payment plan with them"));
        debts.add(new ReasonOption("Partly or fully repay a short - term loan", "A short-term loan is a small amount of loan of $2000 or less that is to be repaid between 16 days and 1 year"));

        final List<ReasonOption> home = new ArrayList<>();
        home.add(new ReasonOption("Rental or rental bond", ""));
        home.add(new ReasonOption("Home appliances or furniture", ""));
        home.add(new ReasonOption("Home renovations", ""));

        final List<ReasonOption> vehicle = new ArrayList<>();
        vehicle.add(new ReasonOption("Purchase", ""));
        vehicle.add(new ReasonOption("Registration", ""));
        vehicle.add(new ReasonOption("Home appliances or furniture", ""));

        final List<ReasonOption> travel_ent = new ArrayList<>();
        travel_ent.add(new ReasonOption("Travel & Entertainment", ""));
        travel_ent.add(new ReasonOption("Holiday, Travel & Accomodation", ""));
        travel_ent.add(new ReasonOption("Event tickets", ""));

        final List<ReasonOption> purchases = new ArrayList<>();
        purchases.add(new ReasonOption("Gifts (e.g. birthday, anniversary and wedding)", ""));
        purchases.add(new ReasonOption("Sports gear", ""));
        purchases.add(new ReasonOption("Computers, laptops and phones", ""));

        final List<ReasonOption> others = new ArrayList<>();
        others.add(new ReasonOption("Other", ""));

        // Put order only decides which list a key ends up with; it has no effect on the map's
        // iteration order.
        expandableListDetail.put(CAT_UTILS, living_util);
        expandableListDetail.put(CAT_EDUC, edu_fam_health);
        expandableListDetail.put(CAT_HOME, home);
        expandableListDetail.put(CAT_VEHICLE, vehicle);
        expandableListDetail.put(CAT_TRAVEL, travel_ent);
        expandableListDetail.put(CAT_PURCHASE, purchases);
        // Keyed by the literal "Other". A lookup with CAT_OTHERS, whose value is "Others",
        // therefore finds no entry.
        expandableListDetail.put("Other", others);

        return expandableListDetail;
    }

    /**
     * Every getter returns a new ArrayList of new ReasonOption objects, so groups built from
     * separate calls never share option instances.
     */
    public static ArrayList<ReasonOption> getUtilitiesList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Food", ""));
        list.add(new ReasonOption("Transport or petrol", ""));
        list.add(new ReasonOption("Household bills (e.g. electricity, phone, internet)", "It may be useful to talk to your utility provider and see if you can work out a payment plan with them"));
        list.add(new ReasonOption("Council, water rates or body corporate fees", "It may be useful to talk to your local Council, water provider or body corporate to see if you can work out a payment plan with them"));
        list.add(new ReasonOption("Insurance payments (e.g. car, pet, home and contents)", ""));
        list.add(new ReasonOption("Professional services (e.g. lawyer, accountant)", ""));

        return list;
    }

    public static ArrayList<ReasonOption> getEducationList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Dental", ""));
        list.add(new ReasonOption("General medical (e.g. prescriptions and appointments)", ""));
        list.add(new ReasonOption("Child & dependent related expenses", ""));
        list.add(new ReasonOption("Tuition Fees (e.g. university, college or school fees)", ""));

        return list;
    }

    /**
     * Both options here carry hint texts, while most options in the other categories have an empty
     * hint.
     */
    public static ArrayList<ReasonOption> getRepayDebtsList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Bank loans (e.g. mortgage, personal loan and credit card", "It may be useful to talk to you utility provider and see if you can work out a payment plan with them"));
        list.add(new ReasonOption("Partly or fully repay a short - term loan", "A short-term loan is a small amount of loan of $2000 or less that is to be repaid between 16 days and 1 year"));

        return list;
    }

    public static ArrayList<ReasonOption> getHomeList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Rental or rental bond", ""));
        list.add(new ReasonOption("Home appliances or furniture", ""));
        list.add(new ReasonOption("Home renovations", ""));

        return list;
    }

    public static ArrayList<ReasonOption> getVehicleList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Purchase", ""));
        list.add(new ReasonOption("Registration", ""));
        list.add(new ReasonOption("Maintenance & accessories", ""));

        return list;
    }

    public static ArrayList<ReasonOption> getTravelList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Travel & Entertainment", ""));
        list.add(new ReasonOption("Holiday, Travel & Accommodation", ""));
        list.add(new ReasonOption("Event tickets", ""));

        return list;
    }

    public static ArrayList<ReasonOption> getPurchasesList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Gifts (e.g. birthday, anniversary and wedding)", ""));
        list.add(new ReasonOption("Sports gear", ""));
        list.add(new ReasonOption("Computers, laptops and phones", ""));

        return list;
    }

    public static ArrayList<ReasonOption> getOthersList() {
        final ArrayList<ReasonOption> list = new ArrayList<>();
        list.add(new ReasonOption("Other", ""));

        return list;
    }

    /**
     * Returns six groups: utilities, education, home, vehicle, travel and purchases. Each group's
     * index in the returned list follows the add order below. The debts and others lists are not
     * added here, so showing a category as a group takes both a getter and an add call in this
     * method.
     */
    public static ArrayList<MultiCheckExpandableGroup> generateMultiCheckCategories() {

        final ArrayList<MultiCheckExpandableGroup> categories = new ArrayList<>();

        // Each group gets its own freshly built list, so the groups never share an option list.
        categories.add(new MultiCheckExpandableGroup(CAT_UTILS, getUtilitiesList()));
        categories.add(new MultiCheckExpandableGroup(CAT_EDUC, getEducationList()));
        categories.add(new MultiCheckExpandableGroup(CAT_HOME, getHomeList()));
        categories.add(new MultiCheckExpandableGroup(CAT_VEHICLE, getVehicleList()));
        categories.add(new MultiCheckExpandableGroup(CAT_TRAVEL, getTravelList()));
        categories.add(new MultiCheckExpandableGroup(CAT_PURCHASE, getPurchasesList()));

        return categories;
    }
}
