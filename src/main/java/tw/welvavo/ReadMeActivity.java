package tw.welvavo;

import unnamed.g0;

public class ReadMeActivity extends g0 {
}
