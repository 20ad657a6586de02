/*
 * Holds one quiz question: its number and unit fields, the field name, the question text, four
 * answer choices, an explanation, a Japanese translation and an integer result that callers set
 * and read. Apart from getAnswer, each member simply stores or returns one field.
 */
package jp.gr.java_conf.kutze02.jenglish330;

public class Grammar {
	
	private int number;
	private int unit;
	private int number2;
	private int unit2;
	private String field;
	private String question;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	private String detail;
	private String japanese;
	private int result;
	
	
	void setUnit(int n){
		unit = n;
	}
	
	void setUnit2(int n){
		unit2 = n;
	}
	
	int getNumber(){
		return number;
	}
	
	void setNumber(int n){
		number = n;
	}
	
	void setNumber2(int n){
		number2 = n;
	}
	
	void setField(String t){
		field = t;
	}
	
	void setAnswer3(String t){
		answer3=t;
	}
	
	void setQuestion(String t){
		question = t;
	}
	
	void setAnswer1(String t){
		answer1 = t;
	}
	
	void setAnswer2(String t){
		answer2 = t;
	}
	
	void setAnswer4(String t){
		answer4=t;
	}
	
	void setDetail(String t){
		detail = t;
	}
	
	void setJapanese(String j){
		japanese = j;
	}
	
	String getQuestion(){
		return question;
	}
	
	private String getAnswer1(){
		return answer1;
	}
	
	private String getAnswer2(){
		return answer2;
	}
	
	private String getAnswer3(){
		return answer3;
	}
	
	private String getAnswer4(){
		return answer4;
	}
	
	/**
	 * Maps choice numbers 1 to 4 onto the four answers; for example, getAnswer(2) returns answer2.
	 * Any other number returns the empty string, and a choice that was never set returns null.
	 */
	String getAnswer(int n){
		String answer="";
		switch(n){
		case 1:
			answer = getAnswer1();
			break;
		case 2:
			answer = getAnswer2();
			break;
		case 3:
			answer = getAnswer3();
			break;
		case 4:
			answer = getAnswer4();
			break;
		}
		return answer;
	}
	
	int getResult(){
		return result;
	}
	
	void setResult(int n){
		result = n;
	}
	
	String getDetail(){
		return detail;
	}
	
	String getJapanese(){
		return japanese;
	}
	
	public int getNumber2() {
		return number2;
	}
	
	public String getField() {
		return field;
	}
}
