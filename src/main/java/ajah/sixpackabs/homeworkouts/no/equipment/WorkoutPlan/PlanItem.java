/*
 * Holds one workout plan row: the drawable id, name, description, plan id and display code are
 * fixed at construction, and only the favourite flag can change. WorkoutAdapter flips that flag
 * and writes it to the database in the same click, so the object and the stored row stay in step.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

public class PlanItem {
    private int imageId;
    private String name;
    private String description;
    /**
     * Kept as a String because it goes straight into SQL selection arguments and Bundle extras.
     */
    private String planId;
    private String code;
    private boolean favorite;

    public PlanItem(int imageId, String name, String description, String planId, String code, boolean fav) {
        this.imageId = imageId;
        this.name = name;
        this.description = description;
        this.planId = planId;
        this.code = code;
        this.favorite = fav;
    }

     public void setFavorite(boolean favorite){
        this.favorite = favorite;
    }

    public boolean isFavorite(){
        return favorite;
    }
    public  String getCode() {
        return code;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPlanId() {
        return planId;
    }
}
