package com.ixtavan.robot.play.facade;

import com.ixtavan.robot.play.facade.enums.ChatroomType;
import com.ixtavan.robot.play.facade.service.LiveTaskInfoService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The start of these libraries: loads the facade's Spring context and prints, for the class id
 * given as the argument, its chatrooms of every ChatroomType, today's tasks with their chatrooms
 * and today's remaining robot cluster capacity.
 */
public class Example {

    public static void main(String[] args) {
        Long classId = Long.valueOf(args[0]);
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring-facade.xml")) {
            LiveTaskInfoService liveTaskInfoService = context.getBean(LiveTaskInfoService.class);
            Date todayBegin = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
            Date todayEnd = new Date(todayBegin.getTime() + TimeUnit.DAYS.toMillis(1) - 1);

            System.out.println("chatrooms of class " + classId + ": "
                    + liveTaskInfoService.querySlaveChatroom(classId, Arrays.asList(ChatroomType.values())));
            System.out.println("today's tasks: " + liveTaskInfoService.queryTaskInfo(todayBegin, todayEnd));
            System.out.println("today's remaining cluster capacity: " + liveTaskInfoService.queryRemainClusterCapacity(new Date()));
        }
    }
}
