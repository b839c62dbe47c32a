/*
 * Holds one saved plan as loaded from the plan table: its id, name, rest time and creation date
 * kept as text, and a note.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

public class Plan {
    private int id;
    private String name;
    private String restTime;
    private String dateCreate;
    private String note;

    /**
     * PlanListFragment passes an empty note for every plan it loads.
     */
    public Plan(int id, String name, String restTime, String dateCreate, String note){
        this.name=name;
        this.restTime=restTime;
        this.id=id;
        this.dateCreate = dateCreate;
        this.note = note;

    }

    public String getNote() {
        return note;
    }

    public String getName(){
        return name;
    }

    public String getRestTime(){
        return restTime;
    }

    public int getId(){
        return id;
    }

    public String getDateCreate(){
        return dateCreate;
    }
}
