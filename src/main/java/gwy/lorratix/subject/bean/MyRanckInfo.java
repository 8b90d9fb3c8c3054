/*
 * Holds the current user's own weekly ranking: week, right and total counts, rank, change in rank
 * and two rate values. Each is a private String behind a getter and setter. WeeklyRankBean carries
 * it as user_rank.
 */
package gwy.lorratix.subject.bean;

public class MyRanckInfo {
	private String week;
	private String right_num;
    private String total_num;
	/**
	 * A String here, while UserExam.UserRank holds up_rank and rank as int. Convert before
	 * comparing or sorting, since string order puts "10" before "9".
	 */
	private String up_rank;
	private String rank_rate;
	private String subject_right_rate;
    private String rank;


    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

	public String getRight_num() {
		return right_num;
	}

	public void setRight_num(String right_num) {
		this.right_num = right_num;
	}

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getUp_rank() {
		return up_rank;
	}

	public void setUp_rank(String up_rank) {
		this.up_rank = up_rank;
	}

	public String getRank_rate() {
		return rank_rate;
	}

	public void setRank_rate(String rank_rate) {
		this.rank_rate = rank_rate;
	}

	public String getSubject_right_rate() {
		return subject_right_rate;
	}

	public void setSubject_right_rate(String subject_right_rate) {
		this.subject_right_rate = subject_right_rate;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	
}
